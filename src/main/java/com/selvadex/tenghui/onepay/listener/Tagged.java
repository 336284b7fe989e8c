/*
 * Marker interface with no members; implementing it adds only the type.
 */
package com.selvadex.tenghui.onepay.listener;

public interface Tagged {}
