package com.zenlelix.bean;

/**
 * EventBus event posted after a successful login. No payload.
 */
public class LoginEvent {
}
