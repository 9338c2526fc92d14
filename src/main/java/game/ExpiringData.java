/*
 * Immutable, deprecated holder pairing a date, a config level, a set of string entries and an
 * enabled flag; the date and set are stored as passed in, not copied, so later changes through the
 * caller's references show up here.
 */
package game;

import java.util.Date;
import java.util.Set;

@Deprecated
public final class ExpiringData
{
    private final Date                   date;
    private final AdResult.ConfigLevel format;
    private final Set<String>                  entries;
    private final boolean                      enabled;

    public ExpiringData(final Date date, final AdResult.ConfigLevel format, final Set<String> entries, final boolean enabled)
    {
        this.date = date;
        this.format = format;
        this.entries = entries;
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public Set<String> getEntries()
    {
        return this.entries;
    }

    public AdResult.ConfigLevel getFormat()
    {
        return this.format;
    }

    public Date getDate()
    {
        return this.date;
    }
}
