package com.nordaza.code.util;

/**
 * Declares no members.
 */
public class GetFileSizeUtil {
}
