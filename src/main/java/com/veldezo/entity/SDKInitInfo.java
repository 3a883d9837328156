package com.veldezo.entity;

import java.io.Serializable;

/** What the game hands to the SDK's exit dialog; it carries no data of its own yet. */
public class SDKInitInfo implements Serializable {
}
