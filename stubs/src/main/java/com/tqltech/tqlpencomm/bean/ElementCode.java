// Stand-in for the TQL pen SDK's ElementCode (com.tqltech.tqlpencomm), which is not served: a code
// the pen reads from the paper.
package com.tqltech.tqlpencomm.bean;

public class ElementCode {
    public int index;
}
