/*
 * Maps an entitlement, which can hold nested child entitlements, to and from JSON with Gson, and
 * pairs it with a builder. The builder gathers children in a list and turns it into an array on
 * build. A null list leaves the array null, while an untouched list gives an empty array. copy
 * makes a deep copy by running each child through a fresh builder, recursing down the tree.
 */
package com.dortevan.adt.mta.sso.impl.model;

import com.google.gson.annotations.SerializedName;
import com.dortevan.adt.mta.sso.IEntitlement;
import com.dortevan.adt.mta.sso.impl.util.Builder;

import java.util.ArrayList;
import java.util.List;

/**
 * note: implements {@link IEntitlement}
 */
public class Entitlement implements IEntitlement {

    @SerializedName("id")
    public String id;

    /**
     * The JSON key is the singular "entitlement" while the field is plural. A null value means no
     * child entries were set, which is different from an empty array.
     */
    @SerializedName("entitlement")
    public Entitlement[] entitlements;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public IEntitlement[] getEntitlements() {
        return entitlements;
    }

    public static final class EntitlementBuilder implements Builder<Entitlement> {
        private String id;
        /**
         * Starts empty, so build yields an empty array unless nullEntitlements is called.
         */
        private List<Entitlement> entitlements = new ArrayList<>();

        public EntitlementBuilder withId(String id) {
            this.id = id;
            return this;
        }

        /**
         * use {@link #nullEntitlements()} to avoid having an empty entitlement list {@code []} for the build model.
         *
         * @param entitlement
         *            to add to the internal entitlements list which may be null.
         * @return this builder.
         */
        public EntitlementBuilder withEntitlement(Entitlement entitlement) {
            // Re-creates the list after nullEntitlements, so adding a child after nulling still
            // works and starts a fresh list.
            if (null == entitlements) {
                entitlements = new ArrayList<>();
            }
            entitlements.add(entitlement);
            return this;
        }

        public EntitlementBuilder nullEntitlements() {
            this.entitlements = null;
            return this;
        }

        @Override
        /**
         * @see {@link Builder#copy(Object)}
         */
        public EntitlementBuilder copy(Entitlement object) {
            // A null argument leaves the builder's current id and children as they were.
            if (null != object) {
                this.id = object.id;
                if (null != object.entitlements) {
                    this.entitlements = new ArrayList<>();
                    for (Entitlement e : object.entitlements) {
                        // Each child is copied by its own builder, so a tree of two levels (a
                        // parent with one child that has one grandchild) is copied whole rather
                        // than sharing nodes with the source.
                        this.entitlements.add(new EntitlementBuilder().copy(e).build());
                    }
                } else {
                    this.entitlements = null;
                }
            }
            return this;
        }

        @Override
        /**
         * @see {@link Builder#build()}
         */
        public Entitlement build() {
            final Entitlement entitlement = new Entitlement();
            entitlement.id = this.id;
            // When the list is null the built field stays null; by default Gson then leaves the
            // key out when it writes.
            if (null != this.entitlements) {
                entitlement.entitlements = this.entitlements.toArray(new Entitlement[this.entitlements.size()]);
            }
            return entitlement;
        }
    }

}
