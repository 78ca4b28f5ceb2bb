/*
 * Wraps the array of desks Gson reads from the "desk" key. The nested builder collects desks in a
 * list and can replace them with rebuilt copies of another instance's desks. On build it turns the
 * list into a fresh array.
 */
package com.dortevan.adt.mta.sso.impl.model;

import com.google.gson.annotations.SerializedName;
import com.dortevan.adt.mta.sso.IDesk;
import com.dortevan.adt.mta.sso.IDeskInfo;
import com.dortevan.adt.mta.sso.impl.util.Builder;

import java.util.ArrayList;
import java.util.List;

public class DeskInfo implements IDeskInfo
{
    @SerializedName("desk")
    private Desk[] desk;

    @Override
    public IDesk[] getDesks()
    {
        return this.desk;
    }

    public static final class DeskInfoBuilder implements Builder<DeskInfo>
    {
        private List<Desk> desks = new ArrayList<>();

        public DeskInfoBuilder desk(Desk aDesk)
        {
            desks.add(aDesk);
            return this;
        }
        public DeskInfoBuilder copy(DeskInfo deskInfo)
        {
            // A null argument leaves the builder's desks in place. Otherwise they are cleared and
            // replaced.
            if(deskInfo != null)
            {
                desks.clear();
                // toIterable yields nothing for a null desk array. DeskBuilder.copy ignores a null
                // entry, so each null entry becomes a desk with null tcid and address and no
                // accounts.
                for(final Desk aDesk : Builder.toIterable(deskInfo.desk))
                {
                    desks.add(new Desk.DeskBuilder().copy(aDesk).build());
                }
            }
            return this;
        }

        @Override
        public DeskInfo build()
        {
            final DeskInfo aDeskInfo = new DeskInfo();
            aDeskInfo.desk =  desks.toArray(new Desk[this.desks.size()]);
            return aDeskInfo;
        }
    }
}
