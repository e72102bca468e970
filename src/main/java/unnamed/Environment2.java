/*
 * Three environments, each holding a short code string. The code field is public and not final.
 */
package unnamed;

public enum Environment2  {
    DEV("dev"), PREPROD("preprod"), PROD("prod");
    public String code = null;

    Environment2(String code) {
        this.code = code;
    }
}
