/*
 * Keeps a required flag and a prepared flag for each ad type number given to the constructor, in a
 * map keyed by that number. Every getter and setter looks the entry up by key, so the set of ad
 * types is fixed once the object is built.
 */
package com.solravo.sdk.model;

import java.util.HashMap;
import java.util.Map;

public class AdTypeConfig {

    private Map<Integer, PrepareFlags> map = new HashMap<Integer, PrepareFlags>();

    /**
     * Each listed type starts with both flags false. A repeated number just replaces its entry
     * with another false pair. With no arguments the config is empty and getSize returns 0.
     */
    public AdTypeConfig(int... adtypes) {
        for (int adtype : adtypes) {
            putFlags(adtype, new PrepareFlags(false, false));
        }
    }

    public int getSize() {
        return map.size();
    }

    /**
     * Returns the required flag. An adtype not given to the constructor, or null, has no entry, so
     * map.get returns null and this throws NullPointerException. The same holds for the three
     * methods below.
     */
    public boolean isOpen(Integer adtype) {
        return map.get(adtype).isRequired();
    }

    public boolean isPrepared(Integer adtype) {
        return map.get(adtype).isPrepared();
    }

    public void setOpen(Integer adtype,boolean required){
        map.get(adtype).setRequired(required);
    }

    public void setPrepared(Integer adtype,boolean prepared){
        map.get(adtype).setPrepared(prepared);
    }

    private void putFlags(Integer adtype, PrepareFlags flags) {
        map.put(adtype, flags);
    }

    /**
     * Returns the live map, not a copy, so changes made through it change this config.
     */
    public Map<Integer, PrepareFlags> getMap() {
        return map;
    }

    private class PrepareFlags {
        private boolean required;
        private boolean prepared;

        public PrepareFlags(boolean required, boolean prepared) {
            this.required = required;
            this.prepared = prepared;
        }

        public void setRequired(boolean b) {
            this.required = b;
        }

        public void setPrepared(boolean b) {
            this.prepared = b;
        }

        public boolean isRequired() {
            return required;
        }

        public boolean isPrepared() {
            return prepared;
        }
    }


}
