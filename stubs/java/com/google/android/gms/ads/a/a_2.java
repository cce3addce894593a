package com.google.android.gms.ads.a;

/**
 * Stand-in for the ads library's base class (outside code): HistoryContract extends it and uses
 * nothing of it.
 */
public class a_2 {
}
