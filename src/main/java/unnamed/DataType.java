package unnamed;

/**
 * Three numeric data kinds; the enum carries no codes or sizes.
 */
public enum DataType
{
    DOUBLE, LONG, SINGLE
}
