package com.rd.animation.type;

/**
 * Stand-in for PageIndicatorView's animation types, which no registry here serves. The stand-in
 * indicator does not animate, so the value is only stored.
 */
public enum AnimationType {
    NONE, SWAP
}
