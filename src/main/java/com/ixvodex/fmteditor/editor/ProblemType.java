/*
 * Problem severity levels, declared in the order NOTE, WARNING, ERROR.
 */
package com.ixvodex.fmteditor.editor;

public enum ProblemType 
{
     NOTE,
     WARNING,
     ERROR
}
;
