/*
 * Immutable package-private triple of colour components, set once in the constructor.
 */
package unnamed;

/**
 * A colour as its red, green and blue components, 0 to 255.
 */
final class RgbColor {
    final int r;
    final int g;
    final int b;

    RgbColor(int r, int g, int b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }
}
