package com.solsavel.ifooddelivery.application.core.constant

/**
 * The backend's address. The host (with its port) is a setting, the system property
 * "ifood.api.host", which defaults to this machine.
 */
object ApiConst {
    val APICENTER_HOST: String = System.getProperty("ifood.api.host") ?: "localhost:8443"
    const val API_PATH = "/restful/web/index.php/takeaway"
    val BASE_URL = "https://$APICENTER_HOST$API_PATH/"
    /** Taifung (DF) pay's base on the same host; the SDK appends its calls. */
    val DF_PAY_URL = "https://$APICENTER_HOST/dfpay/"
    /** The merchant's RSA key (PKCS#8, Base64) that signs Taifung pay requests. */
    const val PKCS8_PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAOUEaYbdfVX3twqXWwdtQHAgfW7USGpoh5jEG5BvM0n3zjeTAex8GuODcV3rX3zedMHKvGu0hlCLhzcSjIvVjS0/AOv+j4sc2/B2xKkbhfz1DZFwWPQ14Wxf4tts9qVcgynBMHciKMlt+C219CD/zk6yThvF67QoBB83Q3mFZouTAgMBAAECgYEA3GnxsnZLocim50+isbQpd4Edl+RByf/OuW3M5abQoxkX5Q7cpCERs/SW0ICvRzvG/ZjE3ZhCSRTwz0VP9WlT0+ye5Z30xcDJrePvTv0Kmf14GavSQ79lUAnUnvdCxZx0x2R7rHDIJR3btZDQNIMY2stQTAYbV8acHagVl1spZ/ECQQD9vAbJaU4GcMhiDf5ZdEUouyHrTkfeo4sGCZbT69PJ/6nlXnAtzF9XabR1BN7ysrMZjKG9i8OhYJctHmebYmF7AkEA5w/jZeaBtH9h1lO6uCjdR5IsGPjVRQrdfqI7vP2qQEeR4+akM5BrHnao5nOmcvVcA1cCL9wnw7W7wReLc6NmyQJAZq3lbTJRIegYHx4clOSpbA82bbuy99Tk2J+eysm/Xho5DZoG+XGgD4a2QTikZECOm8M+XK8njrHA28BXGxlX6wJAETvGIhuHIQc/LNUh4ApsNqJYV6R3g6bDzmYbPoVM5W5xGyZgqNfkpWkEP+vwRjK2oikjKJ6q+JXdYxF2fTF6wQJBAIuNRB/HxEYwL1IDk8wznJu5OHTn1drBnRPUXzaUdOiszt4TJYLrj9AtUWHYHobLmd1c3HGISJLbVj5iYsCO2Ws="
}
