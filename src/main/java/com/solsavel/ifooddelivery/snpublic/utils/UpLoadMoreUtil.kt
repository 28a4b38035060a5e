/*
 * Sends one local file to the upload/form endpoint as a hand-built multipart/form-data POST and
 * returns the server's reply as text. upLoadFile opens an HttpURLConnection and writes a boundary
 * line, a part header naming the file, the raw file bytes and a closing boundary. It reads the
 * reply only on status 200. The reply is kept in the object-wide result field, which each call
 * first resets to "". A null file, a non-200 status or a malformed URL therefore all return "".
 */
package com.solsavel.ifooddelivery.snpublic.utils

import android.util.Log
import com.solsavel.ifooddelivery.application.core.constant.ApiConst
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.util.UUID

/**
 * File upload util class
 */
object UpLoadMoreUtil {

    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    val TIME_OUT = 10 * 1000
    val CHAR = "utf-8"
    val URL = ApiConst.BASE_URL + "upload/form"
    private lateinit var result: String

    fun getInstance(): UpLoadMoreUtil {
        return this
    }

    /**
     * Local file and network URL connection upload
     * @param file file to upload
     */
    @Throws(IOException::class)
    fun upLoadFile(file: File?): String {
        // A fresh random UUID is the multipart boundary and must match the one declared in
        // Content-Type.
        val data = UUID.randomUUID().toString()
        var dos: DataOutputStream? = null
        var conn: HttpURLConnection? = null
        result = ""
        try {
            val url = java.net.URL(URL)
            conn = url.openConnection() as HttpURLConnection
            conn.readTimeout = TIME_OUT
            conn.connectTimeout = TIME_OUT
            conn.doInput = true
            conn.doOutput = true
            conn.useCaches = false
            conn.requestMethod = "POST"
            conn.setRequestProperty("Charset", CHAR)
            conn.setRequestProperty("connection", "keep-alive")
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + data)
            // With a null file no body is written; finally closes the connection and "" is
            // returned.
            if (file != null) {
                /**
                 * When the file is not empty, assemble the upload form fields
                 */
                dos = DataOutputStream(conn.outputStream)
                val stringBuffer = StringBuffer()
                stringBuffer.append("--$data").append("\r\n")
                    .append("Content-Disposition:form-data;name=\"uploadfile\";filename=\"" + file.name + "\"" + "\r\n")
                    .append("Content-Type:application/octet-stream;charset=" + CHAR + "\r\n").append("\r\n")
                val header = stringBuffer.toString().toByteArray()
                dos.write(header)
                dos.write(file.readBytes())
                dos.write("\r\n--$data--\r\n".toByteArray())
                dos.flush()
                // Reading responseCode completes the request. Other I/O errors propagate to the
                // caller, since only MalformedURLException is caught.
                val code = conn.responseCode
                Log.e("UpLoadMoreUtil", "responseCode = $code")
                if (code == 200) {
                    Log.e("UpLoadMoreUtil", "Success")
                    /**
                     * Get response content
                     */
                    val inputStream = conn.inputStream
                    val stringBuffer1 = ByteArrayOutputStream()
                    var ch: Int
                    do {
                        ch = inputStream.read()
                        if (ch == -1) break
                        stringBuffer1.write(ch)
                    } while (true)
                    inputStream.close()
                    // Bytes are gathered first and decoded once as UTF-8, so multi-byte characters
                    // stay whole.
                    result = stringBuffer1.toString(CHAR)
                    Log.e("UpLoadMoreUtil", "result = $result")
                } else {
                    Log.e("UpLoadMoreUtil", "ERROR")
                }
            }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } finally {
            dos?.close()
            conn?.disconnect()
        }

        return result
    }


}
