/*
 * Video quality levels passed to the player's switchQuality, each carrying an int code: 0 for SD
 * and 1 for HD.
 */
package unnamed;

public enum VideoQuality {
    SD(0), HD(1);

    private int value;

    private VideoQuality(int value) {
        this.value = value;
    }
}
