/*
 * Declares four void, no-argument methods every implementing class must provide.
 */
package com.dorvaren.mapp.ui.base;

public interface ITabChild {
    public void turnToFg();
    public void turnToBg();
    public void tabTurnToBg();
    public void resumeWithVerify();    
}
