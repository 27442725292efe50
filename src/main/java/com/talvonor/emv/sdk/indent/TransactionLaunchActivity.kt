/*
 * Sends the parameters in Indent.transactionParams to the app registered for the EMVTX action and
 * reports the result through Indent.transactionResultHandler. It follows the same steps as
 * ConfigLaunchActivity: fill the Intent, register a result launcher in onCreate, launch on first
 * creation only, then turn the result, a missing-handler error or any other exception into a
 * string-keyed map, call the handler and finish. Its putExtra extension also accepts primitive
 * arrays.
 */
package com.talvonor.emv.sdk.indent

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

class TransactionLaunchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)

        val intent = Intent("com.talvonor.emv.sdk.EMVTX")

        //add parameters to the Intent
        for (item in Indent.transactionParams) {
            println("CHECKPOINT Sending App sending parameter ${item.key},${item.value}")
            // Resolves to the private extension below, since the static type of item.value is Any.
            intent.putExtra(item.key, item.value)
        }

        // Prepare the launcher for receiving results
        val transactionIntentLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()) {
            val resultMap = LinkedHashMap<String, Any>()
                // Only RESULT_OK copies extras; a successful result that carries no extras reaches
                // the handler as an empty map.
                if (it.resultCode == Activity.RESULT_OK) {
                    // Handle successful transaction result in the client app
                    val data: Intent? = it.data
                    println("CHECKPOINT Sending App received result")
                    data?.let {
                        val extras = data.extras
                        extras?.let {
                            for (item in extras.keySet()) {
                                // Null extras become the string "null" because the map holds only
                                // non-null values.
                                val value = extras[item] ?: "null"
                                println("CHECKPOINT Sending app received $item: $value")
                                resultMap[item] = value
                            }
                        }
                    }
                }
                else resultMap["exception"] = "Intent failed executing transaction application: ${it.resultCode}"
            // toMap passes the handler a read-only copy of resultMap, and this activity then
            // closes itself.
            Indent.transactionResultHandler(resultMap.toMap())
            finish()
        }
        try {
            // Skipped on recreation so the transaction is not started twice; the pending result
            // still arrives through the launcher registered again above.
            if (savedInstanceState == null) transactionIntentLauncher.launch(intent)
        }
        catch(exception: ActivityNotFoundException) {
            val errorMap = mutableMapOf<String,String>()
            errorMap["errorCode"]="0"
            errorMap["errorDescription"]="EMV Transaction Handler Not Installed"
            Toast.makeText(this, "EMV Transaction Handler Not Installed", Toast.LENGTH_SHORT).show()
            Indent.transactionResultHandler(errorMap.toMap())
            finish()
        }catch(exception: Exception) {
            val errorMap = mutableMapOf<String,String>()
            errorMap["errorCode"]="1"
            errorMap["error"]=exception.toString()
            Toast.makeText(this, "Error: $exception", Toast.LENGTH_SHORT).show()
            Indent.transactionResultHandler(errorMap.toMap())
            finish()
        }

    }

    private fun Intent.putExtra(
        key: String,
        value: Any
    ) {
        // Each branch calls Intent's own typed member overload on the smart-cast value, because
        // members take precedence over extensions, so nothing calls this function again; the array
        // branches match the corresponding array overloads.
        when (value) {
            is String -> {
                putExtra(key, value.toString())
            }

            is Int -> {
                putExtra(key, value)
            }

            is Byte -> {
                putExtra(key, value)
            }

            is Char -> {
                putExtra(key, value)
            }

            is Short -> {
                putExtra(key, value)
            }

            is Double -> {
                putExtra(key, value)
            }

            is Boolean -> {
                putExtra(key, value)
            }

            is Long -> {
                putExtra(key, value)
            }

            is Float -> {
                putExtra(key, value)
            }

            is IntArray -> {
                putExtra(key, value)
            }

            is LongArray -> {
                putExtra(key, value)
            }

            is FloatArray -> {
                putExtra(key, value)
            }

            is DoubleArray -> {
                putExtra(key, value)
            }

            is ByteArray -> {
                putExtra(key, value)
            }

            is ShortArray -> {
                putExtra(key, value)
            }

            is CharArray -> {
                putExtra(key, value)
            }

            is BooleanArray -> {
                // A value of a type not listed here, such as a String array or a map, matches no
                // branch and is left out without a log line, unlike in ConfigLaunchActivity.
                putExtra(key, value)
            }
        }
    }
}
