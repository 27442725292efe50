/*
 * Forwards the configuration parameters in Indent.configParams to whichever app handles the
 * EMVCONFIG action, then reports the outcome through Indent.configResultHandler. onCreate copies
 * each parameter into an Intent, registers a result launcher and launches it. The launcher
 * callback, or one of the two catch blocks, turns the outcome into a string-keyed map, passes it
 * to the handler and finishes this activity. The private putExtra extension picks the typed Intent
 * overload for each value.
 */
package com.talvonor.emv.sdk.indent

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

class ConfigLaunchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)

            println("CHECKPOINT Sending App preparing intent")

            // The action names no component, so Android resolves it to an installed app at launch;
            // with none installed, launch throws the ActivityNotFoundException caught below.
            val intent = Intent("com.talvonor.emv.sdk.EMVCONFIG")

            //add parameters to the Intent
            for (item in Indent.configParams) {
                println("CHECKPOINT Sending App sending config ${item.key}:${item.value}")
                // Calls the private extension below, because item.value is typed Any and no Intent
                // member overload accepts Any.
                intent.putExtra(item.key, item.value)
            }
        // Prepare the launcher for receiving results
        val configIntentLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()) {
            val resultMap = LinkedHashMap<String,Any>()

            if (it.resultCode == Activity.RESULT_OK) {
                val data: Intent? = it.data
                println("CHECKPOINT Sending App received result")
                data?.let {
                    // Handle successful configuration result in the client app
                    val extras = data.extras
                    extras?.let {
                        for (item in extras.keySet()) {
                            // A null extra is stored as the string "null" because resultMap only
                            // holds non-null values.
                            val value = extras[item] ?: "null"
                            println("CHECKPOINT Sending app received $item: $value")
                            resultMap[item] = value
                        }
                    }
                }
            }// Handle cancelled or failed configuration result in the client app
            else resultMap["exception"] = "Intent failed configuring transaction application: ${it.resultCode}"

                    Indent.configResultHandler(resultMap.toMap())
            finish()
        }

        try {
            // Launching only on a fresh create keeps a recreated activity, for example after
            // rotation, from opening the config screen twice; the launcher registered again above
            // still receives the pending result.
            if (savedInstanceState == null) configIntentLauncher.launch(intent)
        }
        catch(exception: ActivityNotFoundException) {
            val errorMap = mutableMapOf<String,String>()
            // Code "0" marks a missing handler app; the generic branch below uses "1" and the key
            // "error" instead of "errorDescription".
            errorMap["errorCode"]="0"
            errorMap["errorDescription"]="EMV Transaction Handler Not Installed"
            Toast.makeText(this, "EMV Transaction Handler Not Installed", Toast.LENGTH_SHORT).show()
            Indent.configResultHandler(errorMap.toMap())
            finish()
        }catch(exception: Exception) {
            val errorMap = mutableMapOf<String,String>()
            errorMap["errorCode"]="1"
            errorMap["error"]=exception.toString()
            Toast.makeText(this, "Error: $exception", Toast.LENGTH_SHORT).show()
            Indent.configResultHandler(errorMap.toMap())
            finish()
        }

    }

    private fun Intent.putExtra(
        key: String,
        value: Any
    ) {
            // On the smart-cast value, putExtra(key, value) resolves to Intent's own typed member
            // overload, because members take precedence over extensions, so no branch calls this
            // function again.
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
                else -> {
                    // Values of other types, such as arrays or maps, are logged and left out of
                    // the intent.
                    println("CHECKPOINT Sending App skipped config $key: unsupported type ${value::class.java.name}")
                }
            }
        }
    }
