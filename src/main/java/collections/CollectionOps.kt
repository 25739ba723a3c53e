/*
 * Drops repeated list entries, keeping each first occurrence in order.
 */
package collections

object CollectionOps {
    fun unique(list: List<*>): List<*> = list.distinct()
}
