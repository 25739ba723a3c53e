package extras

import android.content.Intent
import android.os.Bundle
import app.support.IntentCompat

object ExtrasCompat {
    fun widgetBook(intent: Intent) = IntentCompat.getWidgetBook(intent)
    fun productPrices(bundle: Bundle) = IntentCompat.getProductPrices(bundle)
    fun detailBookFile(bundle: Bundle) = IntentCompat.getDetailBookFile(bundle)
}
