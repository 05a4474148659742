/*
 * Strategy for choosing the server endpoint, with hooks marking the start and end of each try.
 */
package com.dorvaren.mapp.network;

public interface IIpPlot {

    public NetworkAbstract.IPEndPoint getPlotIPPoint();
    
    public void tryNext();
    
    public void onTryIpBegin();
    
    public void onTryIpEnd(boolean succ);
}
