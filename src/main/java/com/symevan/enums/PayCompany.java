package com.symevan.enums;

/**
 * Acquirer whose key the reader uses to encrypt track data.
 */
public enum PayCompany {
    SHBF
}
