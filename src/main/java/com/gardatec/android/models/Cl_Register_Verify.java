package com.gardatec.android.models;

/** Registration check reply. */
public class Cl_Register_Verify extends BaseModel {
}
