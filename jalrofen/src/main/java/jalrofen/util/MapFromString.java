package jalrofen.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes a string representation of a map and converts it into an actual
 * map.
 */
public class MapFromString {
	/**
	 * @param mapString the string map from which you want to retrieve a map.
	 * @return a map object that contains all ofthe pairs in the string map.
	 */
	public static Map<String, String> convertStringToMap(String mapString) {
		// Example: ((\"a\" \"1\")(b 2)) gives {a=1, b=2}. Pairs must follow each other with no
		// gap, keys cannot contain spaces, and values cannot contain ")". A repeated key keeps its
		// last value.
		Map<String,String> result = new HashMap<String,String>();
		int pos = 0; //our current position in the string
		// Malformed input, including null, is only logged. The map is returned holding whatever
		// pairs were parsed before the error.
		try{
			//first character must be a left paren "("
			if(mapString.charAt(pos++) != '('){
				throw new Exception();
			}
			
			// Go through the string. Note that there may be extraneous
			// characters like quotes around keys and values.
			// base case is an emty map: (), first character should be a
			// right paren ")"
			while(mapString.charAt(pos) != ')'){
				
				//each pair should start with a left paren.
				if(mapString.charAt(pos++) != '('){
					throw new Exception();
				}
				// The key will start at the beginning of the new section, and go 
				// until the next whitespace
				String key = mapString.substring(pos, mapString.substring(pos).indexOf(" ") + pos );
				pos = pos + mapString.substring(pos).indexOf(" ") + 1;
				
				//The value will start after the whitespace and end at the right paren ")"
				String value = mapString.substring(pos, mapString.substring(pos).indexOf(")") + pos);
				pos = pos + mapString.substring(pos).indexOf(")") + 1;

				//We don't want quotes around any of the keys or values
				key = removeQuotesAndTabs(key);
				value = removeQuotesAndTabs(value);
				
				result.put(key,value);
			}

			return result;
		} catch (Exception e) {
			Logger.addEntry("There was a problem converting the String: " + mapString + " to a Map");
		}
		return result;
	}
	
	/**
	 * Removes double quotes and tabs anywhere in the string, not only at its ends.
	 */
	private static String removeQuotesAndTabs(String inputString){
		String result = "";
		for(int i=0; i<inputString.length(); i++){
			if(inputString.charAt(i) == '\"' || inputString.charAt(i) == '\t')
				continue;
			else
				result += inputString.charAt(i);
		}
		return result;
	}
}
