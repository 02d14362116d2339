/*
 * Text helpers used on translation replies: dropping marked pairs of characters, mapping two
 * Cyrillic letters to Latin ones, and turning a raw reply into readable text.
 */
package b;

public class Parser {
	/**
	 * Drops each 'n' together with the character after it. Example: "anbc" gives "ac".
	 */
	public String chinese(String chinese) {
		StringBuffer str = new StringBuffer();
		for (int i=0;i<chinese.length();i++) {
				if (chinese.substring(i, i+1).equals("n")) {
					i++;
				} else {
				   	str.append(chinese.substring(i, i+1));
				}
		}	    
	return str.toString();
	}
	public String parseukr(String text){
		StringBuffer str = new StringBuffer();
		for (int i=0;i<text.length();i++) {
			// Replaces Cyrillic U+0456 with Latin 'i' and U+0406 with 'I'. Every other character
			// is copied unchanged.
			if (text.substring(i, i+1).equals("\u0456")) {
				str.append('i');
			} else if (text.substring(i, i+1).equals("\u0406")) {
				str.append('I');
			} else {
				str.append(text.substring(i, i+1));
			}
		}
		return str.toString();
	}
	public String parseanswer(String trans) {
		char ch, ch1;
		boolean detalize = false;
		int i = 0;
		// A "]],[" sequence marks a detailed answer with dictionary entries.
		while (i < trans.length()) {
			ch = trans.charAt(i);
			if (ch==']') {
				i++; 
				if (i < trans.length()) {
					ch = trans.charAt(i); 
					if (ch==']') {
						i++;
						if (i < trans.length()) {
							ch = trans.charAt(i);
							if (ch==',') {
								i++;
								if (i < trans.length()) {
									ch = trans.charAt(i);
									if (ch=='[') {
										detalize = true;
										break;
									}
								}
							}								
						}
					}
				}
			}
			i++;
		}
		// Simple reply: returns the first double-quoted string, decoding \n, \", \\, \r, \b and \t
		// and keeping any other escaped character as is. Example: [[["hola","hello" gives hola.
		// The input must contain a quote, or charAt runs past the end.
		if (detalize == false) {
			i = 0;
			StringBuffer sb = new StringBuffer();
			while (trans.charAt(i)!='"') i++;
			i++;
			while (i < trans.length()) {
				ch = trans.charAt(i);
				if (ch != '"') {
					if (ch == '\\') {
						i++;
						if (i < trans.length()) {
							ch = trans.charAt(i);					
							switch (ch) {
								case 'n': sb.append("\n"); break;        
								case '"': sb.append("\""); break;
								case '\\':sb.append("\\"); break;
								case 'r': sb.append("\r"); break;  
								case 'b': sb.append("\b"); break;
								case 't': sb.append("\t"); break;
								default: sb.append(ch);
							}
						} else {
							sb.append(ch);
						}
					} else {
						 sb.append(ch);
					}
				} else {
					break;
				}
				i++;
			}
			trans = sb.toString();
		} else {
			// Detailed reply: the first quoted string becomes a "[ ... ]" header line.
			StringBuffer sb = new StringBuffer();
			boolean clTag = true;
			boolean skip = false;
			i = 0;
			while (trans.charAt(i)!='"') i++;
			sb.append("[ ");
			i++;
			ch = trans.charAt(i);
			while (ch != '"'){
				sb.append(ch);
				i++;
				ch = trans.charAt(i);
			}
			sb.append(" ]\n");
			while (trans.charAt(i)!='"') i++;
			i++;
			while (trans.charAt(i)!='"') i++;
			i++;
			while (trans.charAt(i)!='"') i++;
			i++;
			while (trans.charAt(i)!='"') i++;
			i++;
			while (i < trans.length()) {
				ch = trans.charAt(i);
				if (ch == '[') {
					i++;
					if (i < trans.length()) {
						ch = trans.charAt(i);
						if (ch == '[') break;
					}					
				}
				i++;
			}
			i++;
			while (i < trans.length()) {
				// At the start of each group, the next quoted string becomes a "*name*:" heading.
				if (clTag) {
					while (trans.charAt(i)!='"') i++;
					sb.append("\n*");
					i++;
					ch1 = trans.charAt(i);
					while (ch1 != '"') {
						sb.append(ch1);
						i++;
						ch1 = trans.charAt(i);
					}
					sb.append("*:\n");
					ch1 = trans.charAt(i);
					clTag = false;
				}
				i++;
				ch1 = trans.charAt(i);
				// skip set to true means the scan is inside a quoted word: its characters are
				// copied, and its closing quote adds ", ".
				if ((skip == false) && (ch1 == '"')) {
					skip = true; 
					i++; 
					ch1 = trans.charAt(i);
				} else {
					if ((skip == true) && (ch1 == '"')) {
						skip = false;
						sb.append(", ");
					}
				}
				// Outside quotes, "]]]" ends the output, while "]]," makes the next quoted string
				// a new heading.
				if ((skip == false) && (ch1 == ']')) {
					i++;
					if (i < trans.length()) {
						ch1 = trans.charAt(i);
						if (ch1== ']') {
							i++;
							if (i < trans.length()) {
								ch1 = trans.charAt(i);
								if (ch1 == ']') {
									break;
								}
								else {
									if (ch1 == ',') clTag = true;
								}
							}
						}
					}
				}
				if (skip == true) sb.append(ch1);
			}
			trans = sb.toString();
		}	
		return trans;
	}
}
