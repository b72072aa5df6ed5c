package com.dalvelia.model.actor;

/**
 * Someone who acts in a process.
 */
public interface Actor {
}
