package com.meldelin.creative.library.p2p.support;

/**
 * marker.
 */
public interface INewThreadTask
{

}
