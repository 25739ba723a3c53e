package compat

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity

/** The app's base activity: AppCompatActivity, with activity-result registration callback first. */
abstract class CompatActivity : AppCompatActivity() {
    fun <I, O> registerLauncher(callback: ActivityResultCallback<O>, contract: ActivityResultContract<I, O>): ActivityResultLauncher<I> =
        registerForActivityResult(contract, callback)
}
