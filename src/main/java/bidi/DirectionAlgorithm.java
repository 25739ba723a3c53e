package bidi;

/**
 * A text-direction algorithm handed to EpubParser's direction check.
 */
public interface DirectionAlgorithm {
}
