/*
 * Holds only a corner radius and has no behaviour of its own.
 */
package mapicon

class MarkerIconFactory(val cornerRadius: Int)
