/*
 * Empty package-private class with no members.
 */
package com.ixvodex.fmteditor;

class InstrumentClosure{}
