package tabs

typealias TabMediator = com.google.android.material.tabs.TabLayoutMediator
