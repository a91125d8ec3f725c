/*
 * Builds a label by joining a number with a suffix, with rules that depend on the number's range.
 * Values 1 to 6 are always appended to the given prefix, 7 to 12 only when the prefix is empty, 13
 * to 31 replace the prefix entirely, and any other value yields null.
 */
package com.meldelin.app.ivyplug.tools;

public class IntegerToString {
	/************设置月份***********/
	public static String toCString(String date_Format,int month,String end){
		// For 1 to 6 the prefix is kept: prefix "2024-", month 3, end "/" gives "2024-3/". The int
		// is joined to end by string concatenation, so there is no padding: 5 becomes "5", not
		// "05".
		if(1 == month){
            date_Format+=month+end;
		}
		else if(2 == month){
            date_Format+=month+end;
		}
		else if(3 == month){
			
            date_Format+=month+end;
		}
		else if(4 == month){
			
            date_Format+=month+end;
		}
		else if(5 == month){
			
            date_Format+=month+end;
		}
		else if(6 == month){
			
            date_Format+=month+end;
		}
		else if(7 == month){
			
            // For 7 to 12 a non-empty prefix makes the result null: "2024-" with 8 gives null,
            // while "" with 8 and "/" gives "8/"; equals is called on the prefix, so it must not
            // be null here.
            if(date_Format.equals("")){
            	
            	date_Format+=month+end;
            }
            else{
            	date_Format=null;
            }
            
		}
		else if(8 == month){
			
            if(date_Format.equals("")){
            	
            	date_Format+=month+end;
            }
            else{
            	date_Format=null;
            }
            
		}
		else if(9 == month){
			
            if(date_Format.equals("")){
            	
            	date_Format+=month+end;
            }
            else{
            	date_Format=null;
            }
           
		}
		else if(10 == month){
			
            if(date_Format.equals("")){
            	
            	date_Format+=month+end;
            }
            else{
            	date_Format=null;
            }
           
		}
		else if(11 == month){
			
            if(date_Format.equals("")){
            	
            	date_Format+=month+end;
            }
            else{
            	date_Format=null;
            }
            
		}
		else if(12 == month){
			
            if(date_Format.equals("")){
            	
            	date_Format+=month+end;
            }
            else{
            	date_Format=null;
            }
            
		}
		else{
			// For 13 to 31 the prefix is discarded: "abc", 20, "/" gives "20/".
			if(13 == month){
				
                date_Format=month+end;
			}
			
            else if(14 == month){
            	
                date_Format=month+end;
			}
            
			else if(15 == month){
				
                date_Format=month+end;
			}
			
            else if(16 == month){
            	
                date_Format=month+end;
			}
            
			else if(17 == month){
				
                date_Format=month+end;
			}
			
            else if(18 == month){
            	
                date_Format=month+end;
			}
            
			else if(19 == month){
				
                date_Format=month+end;
			}
			
            else if(20 == month){
            	
                date_Format=month+end;
			}
            
			else if(21 == month){
				
                date_Format=month+end;
			}
			
            else if(22 == month){
            	
                date_Format=month+end;
			}
            
			else if(23 == month){
				
                date_Format=month+end;
			}
			
            else if(24 == month){
            	
                date_Format=month+end;
			}
            
			else if(25 == month){
				
                date_Format=month+end;
			}
			
            else if(26 == month){
            	
                date_Format=month+end;
			}
            
			else if(27 == month){
				
                date_Format=month+end;
			}
			
            else if(28 == month){
            	
                date_Format=month+end;
			}
            
			else if(29 == month){
				
                date_Format=month+end;
			}
			
            else if(30 == month){
            	
                date_Format=month+end;
			}
            
			else if(31 == month){
				
                date_Format=month+end;
			}
			else{
				// Zero, negative values and anything above 31 return null.
				date_Format=null;
			}
		}
		return date_Format;
		
	
	}

}
