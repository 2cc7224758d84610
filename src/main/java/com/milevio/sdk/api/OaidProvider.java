/*
 * Single-method contract for supplying an OAID string on demand.
 */
package com.milevio.sdk.api;

public interface OaidProvider {
    String getOAID();
}
