; Syntax constraints of the database design tutor: none yet.
