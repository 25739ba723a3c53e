/*
 * Removes a list's last element in place; empty lists throw.
 */
package formats

object Lists {
    fun removeLast(list: MutableList<*>) {
        list.removeAt(list.size - 1)
    }
}
