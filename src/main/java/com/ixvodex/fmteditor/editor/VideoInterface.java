/*
 * Video interface kinds that the rows of the VideoMode tables are keyed on.
 */
package com.ixvodex.fmteditor.editor;

enum VideoInterface
{
   ANALOG,
   DVI_SL,
   DVI_DL,
   TV,
   DPORT
}
