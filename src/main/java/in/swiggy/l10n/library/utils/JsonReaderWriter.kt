/*
 * Serializes a Domain to and from a UTF-8 JSON object that holds lastUpdatedTimestamp and a flat
 * templates object of string pairs. writeJsonStream emits that shape, and readJsonStream parses it
 * back through readDomain, which skips every other key, so status never round-trips. Reading turns
 * parse failures into a null result. Both public methods close the stream they wrap.
 */
package `in`.swiggy.l10n.library.utils

import android.util.JsonReader
import android.util.JsonWriter
import android.util.Log
import `in`.swiggy.l10n.library.model.Domain
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter

object JsonReaderWriter {

    @Throws(IOException::class)
    private fun readDomain(reader: JsonReader): Domain {
        reader.beginObject()
        val currentDomain = Domain(null, null, null)
        while (reader.hasNext()) {
            val name = reader.nextName()
            // Keys are matched in any order, and a missing key leaves its field null.
            if (name == "lastUpdatedTimestamp") {
                currentDomain.lastUpdatedTimestamp = reader.nextLong()
            } else if (name == "templates") {
                val map = HashMap<String, String>()
                reader.beginObject()
                while (reader.hasNext()) {
                    val key: String = reader.nextName()
                    val value: String = reader.nextString()
                    // A duplicated template key keeps the last value read.
                    map[key] = value
                }
                reader.endObject()
                currentDomain.templates = map
            } else {
                // Skips the whole value of an unknown key, even a nested one.
                reader.skipValue()
            }
        }
        reader.endObject()
        return currentDomain
    }

    @Throws(IOException::class)
    private fun writeTemplates(writer: JsonWriter, map: Map<String, String>) {
        writer.beginObject()
        for (key: String in map.keys) {
            writer.name(key).value(map[key])
        }
        writer.endObject()
    }

    @Throws(IOException::class)
    fun readJsonStream(inputStream: InputStream?): Domain? {
        // A null stream throws here, before the try, so the exception escapes instead of yielding
        // null.
        val reader = JsonReader(InputStreamReader(inputStream, "UTF-8"))
        return try {
            readDomain(reader)
        } catch (e: Exception) {
            Log.d("JSONREADER", "readJsonStream: ${e.message}")
            null
        } finally {
            // Closing the reader also closes the caller's input stream.
            reader.close()
        }
    }

    @Throws(IOException::class)
    fun writeJsonStream(outputStream: OutputStream?, domain: Domain) {
        val writer = JsonWriter(OutputStreamWriter(outputStream, "UTF-8"))
        writer.beginObject()
        writer.name("lastUpdatedTimestamp").value(domain.lastUpdatedTimestamp)
        // Null templates leave the name out, so the reader leaves them null.
        if (domain.templates != null) {
            writer.name("templates")
            writeTemplates(writer, domain.templates!!)
        }
        writer.endObject()
        // Closing flushes the buffered writer, which completes the output, and it also closes the
        // caller's stream.
        writer.close()
    }
}
