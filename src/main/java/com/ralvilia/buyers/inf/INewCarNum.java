/*
 * Callback that hands over a count of new cars as an int.
 */
package com.ralvilia.buyers.inf;

public interface INewCarNum {
    void getNewCarNums(int num);
}
