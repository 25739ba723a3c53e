package ru.quavilio.epubreader.adapter

// MainActivity's names for the adapters and page payloads of this package.
typealias BooksPagerAdapter = SectionsAdapter
typealias DetailItemClick = ClickDispatcher
typealias FolderAdapter = StringListAdapter
typealias OnboardingAdapter = HintAdapter
typealias SearchHistoryAdapter = TextListAdapter
typealias OpenSearchAction = DisableAnimationPayload
typealias CloseSearchAction = EnableAnimationPayload
