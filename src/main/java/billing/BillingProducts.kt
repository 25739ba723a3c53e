package billing

import app.billing.Security

/** The product ids by kind: donations and the one-time premium are in-app products, the rest subscriptions. */
object BillingProducts {
    val secondaryProducts: Array<String> get() = Security.donationSkus
    val primaryProducts: Array<String> get() = Security.oneTimeSkus
    val subscriptionProducts: Array<String> get() = Security.subscriptionSkus
}
