/*
 * Gives TextListAdapter a second name in this package; no new type.
 */
package lists

typealias DiffListAdapter = ru.quavilio.epubreader.adapter.TextListAdapter
