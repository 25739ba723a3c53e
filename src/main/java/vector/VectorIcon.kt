package vector

typealias VectorIcon = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
