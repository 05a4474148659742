/*
 * Pairs a ShellPackage with a repeat counter that starts at zero; mRepeatTime and getRepeatTimes
 * both return that same counter.
 */
package com.dorvaren.mapp.message;

import com.dorvaren.mapp.protocol.ShellPackage;

public class ShellPackageRepeat {

    private ShellPackage mShellPackage;

    private int mRepeatTimes = 0;

    public ShellPackageRepeat(ShellPackage pkg) {
	this.mShellPackage = pkg;
	this.mRepeatTimes = 0;
    }

    public void setRepeatTimes(int times) {
	this.mRepeatTimes = times;
    }

    public int mRepeatTime() {
	return this.mRepeatTimes;
    }

    public ShellPackage getShellPackage() {
	return this.mShellPackage;
    }

    public int getRepeatTimes() {
	return this.mRepeatTimes;
    }

}
