package com.dratavan.xchat_android_core.family.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * A family: its id, name and icon, with its groups, games and members as the server lists them.
 */
@Data
public class FamilyInfo implements Serializable {
    private String familyId;
    private String familyName;
    private String familyIcon;
    private List<Object> groups;
    private List<Object> games;
    private List<Object> members;
}
