package events;

/** Posted on the SDK's event bus when the user has consumed a nugget. */
public class ConsumptionEvent {
}
