/*
 * Holds a relation between two sides as a pair of int keys plus a String-to-String attribute map.
 * clone copies the keys and gives the copy its own attribute map.
 */
package com.welrivex.security.core.common;

import com.welrivex.security.core.util.Log4jUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <p/>
 * 用来存储关系的属性
 * 
 */
public class EcmRelation implements Cloneable {

    private static final Log4jUtil logger = Log4jUtil.getLogger(EcmRelation.class);

    /**
     * 左部之上的关系键值
     */
    private int oneRelationKey = 0;

    /**
     * 右部之上的关系键值
     */
    private int anotherRelationKey = 0;

    /**
     * 关系属性
     */
    private Map<String, String> relationAttribute = new HashMap<String, String>();

    public EcmRelation(int oneRelationKey, int anotherRelationKey) {
        this.oneRelationKey = oneRelationKey;
        this.anotherRelationKey = anotherRelationKey;
    }

    public int getOneRelationKey() {
        return oneRelationKey;
    }

    public void setOneRelationKey(int oneRelationKey) {
        this.oneRelationKey = oneRelationKey;
    }

    public int getAnotherRelationKey() {
        return anotherRelationKey;
    }

    public void setAnotherRelationKey(int anotherRelationKey) {
        this.anotherRelationKey = anotherRelationKey;
    }

    /**
     * Returns the live map, so changes made through it show up in this relation.
     */
    public Map<String, String> getRelationAttribute() {
        return relationAttribute;
    }

    /**
     * Stores the given map itself. If a null is passed, the put, get and remove helpers below
     * throw NullPointerException.
     */
    public void setRelationAttribute(Map<String, String> relationAttribute) {
        this.relationAttribute = relationAttribute;
    }

    public void putRelationAttribute(String key, String value) {
        this.relationAttribute.put(key, value);
    }

    public String getRelationAttribute(String key) {
        return this.relationAttribute.get(key);
    }

    public String removeRelationAttribute(String key) {
        return this.relationAttribute.remove(key);
    }

    @Override
    public EcmRelation clone() {
        try {
            // The clone gets its own copy of the relationAttribute map, so a put or remove on one
            // is not seen by the other.
            EcmRelation relation = (EcmRelation) super.clone();
            // Copying the map keeps a put or remove on one relation out of the other; the String
            // keys and values themselves are shared.
            relation.relationAttribute = null == relationAttribute ? null : new HashMap<String, String>(relationAttribute);
            return relation;
        } catch (CloneNotSupportedException e) {
            // After logging, the method returns null; callers of clone would get null only in this
            // case.
            logger.error("EcmRelation clone fail : " + e.toString());
            return null;
        }
    }

}
