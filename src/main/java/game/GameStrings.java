package game;

/**
 * Holds the game's fixed UI texts as interface constants, each set once from its static factory
 * method when the interface initialises. It also holds ObjectType, the tag WorldRenderer reads
 * from each body's BodyData to pick its draw list.
 */
public interface GameStrings {
	CharSequence loadingText = createLoadingText();

	CharSequence titleText = createTitleText();

	CharSequence tapToPlayText = createTapToPlayText();

	CharSequence pleaseWaitText = createPleaseWaitText();

	public enum ObjectType {
		PLATEFORM_UP, PLATEFORM_DOWN, CAR_BODY, TRAFFIC_SIGNAL, EDGE, BRIDGE, ACTIVATER, BACTIVATER, ODEACTIVATER, WHEEL, 
		
		TREE, FENCE,
		FAN, NONE, BIRD, HOUSE,BRIDGE_2;
	}

	

	static CharSequence createLoadingText() {
		return "Loading.......";
	}

	static CharSequence createTitleText() {
		return "Toy Car";
	}

	static CharSequence createTapToPlayText() {
		return "Tap To Play";
	}

	static CharSequence createPleaseWaitText() {
		return "Please Wait.....";
	}

}
