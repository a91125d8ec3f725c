/*
 * Numbers the kinds of source a record can have. The number is what P2PBeanDao stores in the
 * source_type column, and the values skip 6 to 8.
 */
package com.tw.norvimex.db;

public enum SourceType {
    TYPE_P2P(0),
    TYPE_ALBUM(1),
    TYPE_VIDEO(2),
    TYPE_MEDIA(3),
    TYPE_THUMNAIL(4),
    TYPE_DEFAULT(5),
    TYPE_FILE(9);

    private int value;

    private SourceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Any number not listed, such as 7 or -1, falls back to TYPE_P2P. parseType(getValue())
     * returns the same constant for every value, but an unknown stored number reads back as
     * TYPE_P2P.
     */
    public static SourceType parseType(int type) {
        SourceType sortBy = null;

        switch (type) {
            case 0:
                sortBy = TYPE_P2P;
                break;
            case 1:
                sortBy = TYPE_ALBUM;
                break;
            case 2:
                sortBy = TYPE_VIDEO;
                break;
            case 3:
                sortBy = TYPE_MEDIA;
                break;
            case 4:
                sortBy = TYPE_THUMNAIL;
                break;
            case 5:
                sortBy = TYPE_DEFAULT;
                break;
            case 9:
                sortBy = TYPE_FILE;
                break;
            default:
                sortBy = TYPE_P2P;
                break;
        }
        return sortBy;
    }

    @Override
    public String toString() {
        // Gives the number as text, so TYPE_FILE prints "9" rather than its constant name.
        return String.valueOf(value);
    }
}
