package core

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras

/** MainActivity's name for a background request holder, and for the activity's view-model provider. */
typealias ProviderTask = ActivityTaskData

fun ProviderTask(store: ViewModelStore, factory: ViewModelProvider.Factory, extras: CreationExtras) = ViewModelProvider(store, factory, extras)
