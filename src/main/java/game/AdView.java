package game;

/**
 * The ad view an AdListener reports on.
 */
@Deprecated
public class AdView<ADDITIONAL_PARAMETERS, SERVER_PARAMETERS> {
}
