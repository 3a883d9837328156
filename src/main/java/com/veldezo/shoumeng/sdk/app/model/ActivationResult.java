package com.veldezo.shoumeng.sdk.app.model;

/** A log or activation reply; its content is not read. */
public class ActivationResult {
}
