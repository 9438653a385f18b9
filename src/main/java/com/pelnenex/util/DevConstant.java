/*
 * Holds one shared public string constant named as a Base64-encoded public key.
 */
package com.pelnenex.util;

public class DevConstant{
    public static final String BASE_64_ENCODED_PUBLIC_KEY ="YOUR_BASE64_ENCODED_PUBLIC_KEY";
}
