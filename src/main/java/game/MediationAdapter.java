/*
 * Deprecated contract through which an adapter reports its two parameter classes and frees its
 * resources.
 */
package game;

@Deprecated
public interface MediationAdapter<ADDITIONAL_PARAMETERS, SERVER_PARAMETERS extends AdapterParameters>
{
    Class<SERVER_PARAMETERS> getServerParametersClass();

    Class<ADDITIONAL_PARAMETERS> getAdditionalParametersClass();

    void release();
}
