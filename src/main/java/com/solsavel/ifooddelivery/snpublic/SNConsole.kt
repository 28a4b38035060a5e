/*
 * Exposes device and OS facts read from android.os.Build on each access (model, manufacturer and
 * release version), grouped under nested classes whose companion objects hold the getters;
 * Application and the outer companion are empty.
 */
package com.solsavel.ifooddelivery.snpublic

class SNConsole {
    companion object

    class Application {
        companion object
    }

    class Device {
        companion object {

            val type : String
                get() {
                    var model = android.os.Build.MODEL
                    return model
                }

            val manufacturer: String
                get() {
                    var name = android.os.Build.MANUFACTURER
                    // Spaces become hyphens, so "A B" yields "A-B".
                    name = name.replace(" ", "-")
                    return name
                }

        }
    }

    class System {
        companion object {

            val version: String
                get() {
                    val version = android.os.Build.VERSION.RELEASE
                    return version
                }
        }
    }
}
